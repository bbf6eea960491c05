// Stand-in for the 360 video cloud SDK: one span of a camera's recording timeline, as GodSees'
// native code reports it in EventCallback.onRecordTimeline. Nothing in the app reads its fields.
package com.qihoo.videocloud.godsees;

public class QHVCNetGodSeesRecordTimeline {
}
