/*
 * Names the five kinds of dialog message: text, image, audio, video and translation.
 */
package com.garsalia.enums;

public enum ZMDialogMessageType {
    ZMDialogMessageTypeText,
    ZMDialogMessageTypeImage,
    ZMDialogMessageTypeAudio,
    ZMDialogMessageTypeVideo,
    ZMDialogMessageTypeTranslation
}
