/*
 * Empty base that makes every subclass Serializable without adding fields.
 */
package com.dorvono.peacebox.base;

import java.io.Serializable;

public class Entity implements Serializable {
}
