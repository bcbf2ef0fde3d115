#!/bin/bash
# Puts each AAR's classes on the class path and builds R and the resources apk with Debian's aapt.
set -e
FRAMEWORK_RES="$1"
T=target
rm -rf $T/aars/x $T/generated-sources/r
mkdir -p $T/aars/x $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
RES_ARGS=()
PKGS=()
for kind in main test; do
  for aar in $T/aars/$kind/*.aar; do
    name=$(basename "$aar" .aar)
    [ $kind = test ] && [ -f "$T/aars/main/$name.aar" ] && continue
    dir=$T/aars/x/$name
    unzip -qo "$aar" -d "$dir"
    out=$T/classes; [ $kind = test ] && out=$T/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*' > /dev/null 2>&1 || true
    done
    if [ $kind = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      RES_ARGS+=(-S "$dir/res")
      PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" \
  -S src/main/res "${RES_ARGS[@]}" -J $T/generated-sources/r --extra-packages "$EXTRA" -F $T/resources.ap_
# The committed Manifest.java stands for the one aapt writes from the manifest's <permission>.
rm -f $T/generated-sources/r/com/dorvono/peacebox/Manifest.java
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.dorvono.peacebox
PROPS
