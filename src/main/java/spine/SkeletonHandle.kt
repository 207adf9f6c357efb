/*
 * Wraps one native skeleton pointer and passes it with each skin, attachment, scale and time
 * change to the native Spine provider. The skin getter never returns null.
 */
package spine

import core.NativeSpineProvider

class SkeletonHandle(private val pointer: Long) {

    private val valid = pointer > 0

    val skin: String
        get() {
            var value = NativeSpineProvider.get().spineSkeletonGetSkin(pointer)
            // A null skin from the native side reads as an empty string, so callers such as
            // SpineSkeleton.setSkeletonPath can pass it straight back to setSkin.
            if (value == null) {
                value = ""
            }
            return value
        }

    fun setAttachment(slotName: String, attachmentName: String) {
        NativeSpineProvider.get().spineSkeletonSetAttachment(pointer, slotName, attachmentName)
    }

    fun setScaleX(value: Float) {
        NativeSpineProvider.get().spineSkeletonSetScaleX(pointer, value)
    }

    fun setSkin(skinName: String) {
        NativeSpineProvider.get().spineSkeletonSetSkin(pointer, skinName)
    }

    fun setTime(time: Float) {
        NativeSpineProvider.get().spineSkeletonSetTime(pointer, time)
    }
}
