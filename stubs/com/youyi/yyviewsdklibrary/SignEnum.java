/* Stand-in for the maker's view library (com.youyi.yyviewsdklibrary): signature key names. */
package com.youyi.yyviewsdklibrary;

public enum SignEnum {
    alijia2021
}
