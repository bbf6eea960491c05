/*
 * Receives Firebase Cloud Messaging data and token changes and routes them onward. Each key/value
 * pair in an incoming message's data map goes to the PushDispatcher singleton, and the other
 * message callbacks only log. A new token, or one fetched on demand through fetchToken, ends in
 * uploadToken, which hands it to a fresh RemoteDataSyncer. A new token also subscribes the device
 * to the shared topic and the language topic.
 */
package com.DraleRel.fcm.service;

import android.content.Context;

import com.DraleRel.fcm.LangTopicSubscriber;
import com.DraleRel.fcm.PushDispatcher;
import com.DraleRel.fcm.remote.RemoteDataSyncer;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FcmService extends FirebaseMessagingService
{
	private static final String TAG = "FcmService";

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage)
	{
		super.onMessageReceived(remoteMessage);
		LogUtils.d(TAG, "onMessageReceived() called with: remoteMessage = [" + remoteMessage + "]");

		// Null messages and messages with an empty data map are ignored, so a message without data
		// dispatches nothing here.
		if (remoteMessage != null)
		{
			Map<String, String> data = remoteMessage.getData();
			if (data != null && data.size() > 0)
			{
				// Each data entry is dispatched on its own, in the map's key order, so a message
				// with two keys makes two dispatch calls.
				for (String k : data.keySet())
				{
					PushDispatcher.getInstance().dispatch(k, data.get(k));
				}
			}
		}
	}

	@Override
	public void onDeletedMessages()
	{
		super.onDeletedMessages();
		LogUtils.d(TAG, "onDeletedMessages() called");
	}

	@Override
	public void onMessageSent(String s)
	{
		super.onMessageSent(s);
		LogUtils.d(TAG, "onMessageSent() called with: s = [" + s + "]");
	}

	@Override
	public void onSendError(String s, Exception e)
	{
		super.onSendError(s, e);
		LogUtils.d(TAG, "onSendError() called with: s = [" + s + "], e = [" + e + "]");
	}

	@Override
	public void onNewToken(final String token)
	{
		super.onNewToken(token);
		LogUtils.d(TAG, "onNewToken() called with: s = [" + token + "]");

		// upload the token and subscribe to topics off the calling thread
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Inside this thread the upload runs before both subscriptions, and the service
				// instance itself is the Context for the language topic.
				uploadToken(token);
				FirebaseMessaging.getInstance().subscribeToTopic("allUser");
				LangTopicSubscriber.subscribeCurrentLangTopic2(FcmService.this);
			}
		}).start();
	}

	/**
	 * Asks Firebase for the current token asynchronously and uploads it when it arrives; a null
	 * context skips app initialisation but still requests the token.
	 */
	public static void fetchToken(Context context)
	{
		try
		{
			if (context != null)
			{
				FirebaseApp.initializeApp(context.getApplicationContext());
			}
			FirebaseInstanceId.getInstance().getInstanceId()
				.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>()
				{
					@Override
					public void onComplete(Task<InstanceIdResult> task)
					{
						// Failed or empty results are dropped silently, and exceptions thrown
						// while starting the request are only printed, so callers get no signal
						// either way.
						if (task == null || !task.isSuccessful())
						{
							return;
						}

						InstanceIdResult result = task.getResult();

						if (result == null)
						{
							return;
						}

						// Get new Instance ID token
						String token = result.getToken();
						LogUtils.d(TAG, "confirmToken() called with: token = [" + token + "]");

						if (token != null)
						{
							uploadToken(token);
						}
					}
				});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static void uploadToken(final String token)
	{
		RemoteDataSyncer syncer = new RemoteDataSyncer();
		syncer.sync(token);
	}
}
