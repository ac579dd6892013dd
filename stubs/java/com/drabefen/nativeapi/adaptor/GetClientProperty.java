// Stand-in for the meeting SDK com.drabefen.nativeapi (native meeting core, not available):
// asked by ConfigChannel for a client property when a local config condition is evaluated.
package com.drabefen.nativeapi.adaptor;

public interface GetClientProperty {
    String getPropertyValue(String code);
}
