package com.belrozo.zm2d;

import android.graphics.Rect;

/**
 * 提供给2D端展示需要用到的数据
 */
public interface IZm2DDataProvider {
    /**
     * 通知屏幕刷新
     */
    public void onContentUpdated();

    /**
     * 运行前加入2D对数据的锁
     */
    public void runWithLock(Runnable runnable);

    /**
     * 当前设备是否支持方向变化.
     */
    public boolean isSupportRotateScreen();

    /**
     * 是否使用Opaque模式进行渲染
     */
    public boolean isRenderOpaque(Zm2DLayerType layerType);

    /**
     * 获取屏幕有效区域矩形.
     */
    public Rect getScreenRect();

    /**
     * 该矩阵是用于重设draw操作的矩阵.
     */
    public void setTransform(float scaleX0, float skewH0, float skewH1, float scaleY0, float skewV0, float skewV1);

    /**
     * 当前共享内容可见性（是否需要绘制）.
     */
    public boolean isFileBitmapVisible();

    /**
     * 当前用户是否为演示者.
     */
    public boolean isPresenter();
}
