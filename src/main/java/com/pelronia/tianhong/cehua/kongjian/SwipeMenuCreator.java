package com.pelronia.tianhong.cehua.kongjian;

/**
 * Render an menu by MenuCreator.
 * 
 */
public interface SwipeMenuCreator {

    /**
     * Implementations fill in the given menu's contents before it is rendered.
     */
    void create(SwipeMenu menu);

}
