/*
 * A callback contract with two overloads, one for each observable scroll view type, reporting the
 * new and previous scroll offsets.
 */
package es.lorlalix.app.customview;

public interface ScrollViewListener {

    public void onScrollChanged(ObservableScrollView scrollView,
            int x, int y, int oldx, int oldy);
    
    public void onScrollChanged(ObservableHorizontalScrollView scrollView,
            int x, int y, int oldx, int oldy);
}
