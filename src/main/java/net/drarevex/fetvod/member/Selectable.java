/*
 * Selection flag read and written by the list's select-all, mode and delete steps.
 */
package net.drarevex.fetvod.member;

public interface Selectable {
    boolean getIsSelect();
    void setIsSelect(boolean isSelect);
}
