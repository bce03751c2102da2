// Stand-in for the maker's build-time annotation; it changes nothing at run time.
package com.ksad.annotation.invoker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface ForInvoker {
    String methodId();
}
