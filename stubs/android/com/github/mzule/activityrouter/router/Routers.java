// Stand-in for mzule ActivityRouter's com.github.mzule.activityrouter.router.Routers (the library
// and its annotation processor are not served). It opens the app's own peacebox:// links on the
// mapped activity, putting each path parameter in as an extra (long where the mapping says so), as
// the library does with the RouterMapping its processor generates.
package com.github.mzule.activityrouter.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorvono.peacebox.ui.activities.GoodsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Routers {

    private static final List<Object[]> MAPPINGS = new ArrayList<>();

    static {
        // What the processor would generate from @Router(value = "goods/:goodsId", longParams = "goodsId")
        // on GoodsActivity, which reads getLongExtra("goodsId", -1).
        MAPPINGS.add(new Object[]{"goods/:goodsId", GoodsActivity.class, new String[]{"goodsId"}});
    }

    public static boolean open(Context context, String url) {
        Uri uri = Uri.parse(url);
        List<String> segments = new ArrayList<>();
        segments.add(uri.getHost());
        segments.addAll(uri.getPathSegments());
        for (Object[] mapping : MAPPINGS) {
            String[] format = ((String) mapping[0]).split("/");
            if (format.length != segments.size()) {
                continue;
            }
            Intent intent = new Intent(context, (Class<?>) mapping[1]);
            boolean matched = true;
            for (int i = 0; i < format.length && matched; i++) {
                String value = segments.get(i);
                if (format[i].startsWith(":")) {
                    String name = format[i].substring(1);
                    if (Arrays.asList((String[]) mapping[2]).contains(name)) {
                        try {
                            intent.putExtra(name, Long.parseLong(value));
                        } catch (NumberFormatException e) {
                            matched = false;
                        }
                    } else {
                        intent.putExtra(name, value);
                    }
                } else {
                    matched = format[i].equals(value);
                }
            }
            if (matched) {
                context.startActivity(intent);
                return true;
            }
        }
        return false;
    }
}
