package us.zoom.internal;

/** Options of a view or screen share that the core reads when the share starts. */
public class ShareOption {
}
