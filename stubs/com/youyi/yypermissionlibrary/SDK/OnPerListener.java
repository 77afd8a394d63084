/* Stand-in for the maker's permission library (com.youyi.yypermissionlibrary): permission result. */
package com.youyi.yypermissionlibrary.SDK;

public interface OnPerListener {
    void result(boolean isOk, String msg);
}
