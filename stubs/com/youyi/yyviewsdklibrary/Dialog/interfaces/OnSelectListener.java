/* Stand-in for the maker's view library (com.youyi.yyviewsdklibrary): popup item choice. */
package com.youyi.yyviewsdklibrary.Dialog.interfaces;

public interface OnSelectListener {
    void onSelect(int index, String text);
}
