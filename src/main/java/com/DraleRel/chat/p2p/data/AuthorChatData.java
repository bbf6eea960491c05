/*
 * Response model whose nested serializable bean carries a single integer field, deduct_coin, from
 * the remote reply.
 */
package com.DraleRel.chat.p2p.data;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

public class AuthorChatData extends LemonRemoteData {

    public AuthorChatBean data;

    public class AuthorChatBean implements Serializable {
        public int deduct_coin;

    }
}
