// Stand-in for the FocusBorder library's AbsFocusBorder (a renderer): only its animation modes.
package com.owen.focus;

public abstract class AbsFocusBorder {
    public enum Mode {
        TOGETHER, SEQUENTIALLY, NOLL
    }
}
