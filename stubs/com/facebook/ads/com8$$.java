// Stand-in for the native ad SDK: what a load asks for.
package com.facebook.ads;

public enum com8$$ {
    ALL
}
