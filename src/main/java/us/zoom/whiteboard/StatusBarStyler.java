package us.zoom.whiteboard;

public interface StatusBarStyler {


    void setStatusBarColor(int color);
}
