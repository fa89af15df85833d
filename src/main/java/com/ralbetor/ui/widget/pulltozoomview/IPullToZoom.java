/*
 * Interface for a pull-to-zoom container, typed by its scrolling root view. It reports the zoom,
 * hidden-header and parallax states, gives access to the root, zoom and header views, and reads
 * its styled attributes.
 */
package com.ralbetor.ui.widget.pulltozoomview;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View> {

    public boolean isPullToZoomEnabled();

    public boolean isZooming();
    public boolean isHideHeader();
    public boolean isParallax();

    /**
     * 根据ListView或者ScrollView返回不同的值
     *
     * @return 返回实现IPullToZoom接口的类中的本身
     */
    public T getPullRootView();

    /**
     * 获取缩放的View
     *
     * @return 缩放View
     */
    public View getZoomView();

    /**
     * 获取顶部头部显示的View
     *
     * @return 头部View
     */
    public View getHeaderView();

    void handleStyledAttributes(TypedArray a);



}
