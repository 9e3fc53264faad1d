// Stand-in for SwipeMenuListView 1.3 (not served): fills the menu behind each row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
