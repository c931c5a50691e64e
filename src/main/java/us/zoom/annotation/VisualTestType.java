/*
 * Names two kinds of visual test target: API and CALLBACK.
 */
package us.zoom.annotation;

public enum VisualTestType {
    API,
    CALLBACK
}
