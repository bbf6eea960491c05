package com.DraleRel.circle.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;

/**
 * Response of app/api/group/behavior. Only the envelope is read; the reported behaviour needs no
 * answer.
 */
public class CircleBehaviorData extends LemonRemoteData {
}
