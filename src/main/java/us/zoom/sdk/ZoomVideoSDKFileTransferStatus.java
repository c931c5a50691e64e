package us.zoom.sdk;

/** State of a file transfer (in the core's order). */
public enum ZoomVideoSDKFileTransferStatus {
    FileTransferState_None,
    FileTransferState_ReadyToTransfer,
    FileTransferState_Transfering,
    FileTransferState_TransferFailed,
    FileTransferState_TransferDone
}
