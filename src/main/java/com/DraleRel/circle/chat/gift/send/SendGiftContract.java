/*
 * Holds the send-gift limits and the view, presenter, model and callback interfaces. The presenter
 * extends the callback, so the model reports straight back to it.
 */
package com.DraleRel.circle.chat.gift.send;

import android.os.Bundle;

public class SendGiftContract {

    /**
     * The amount range is 100 to 100000 coins and the count range is 1 to 100. The fragment also
     * cuts typed input to the digit length of each maximum.
     */
    public static final int MIN_GIFT_AMOUNT = 100;
    public static final int MAX_GIFT_AMOUNT = 100000;
    public static final int MIN_GIFT_COUNT = 1;
    public static final int MAX_GIFT_COUNT = 100;

    public interface SendGiftView {
        void showToast(String message);

        void showBalance(int balance);

        void close();

        String getMessage();
    }

    public interface SendGiftPresenter extends SendGiftCallback {
        void attachView(SendGiftView view);

        void init(Bundle bundle);

        void sendGift(int count, int amount, String message);
    }

    public interface SendGiftModel {
        void setCallback(SendGiftCallback callback);

        void sendRedBag(String topicId, String toUserId, int type, int coins, String content);

        /**
         * The presenter passes the chat's group id as userId.
         */
        void sendGiftToUser(int coins, String content, String userId);

        void checkBalance();
    }

    public interface SendGiftCallback {
        void onBalance(int balance);

        void onSendSuccess(int redbagId, String uuid);

        void onError(String message);
    }
}
