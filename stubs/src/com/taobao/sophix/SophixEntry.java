// Stand-in for Alibaba Sophix (com.taobao.sophix hot-fix SDK, not served by any registry): the annotation that
// names the real application class a SophixApplication hands on to.
package com.taobao.sophix;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SophixEntry {
    Class<?> value();
}
