// Stand-in for Firebase Cloud Messaging (not served by a package registry): it keeps the topics
// the app is subscribed to; no push arrives.
package com.google.firebase.messaging;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
	private static final FirebaseMessaging sInstance = new FirebaseMessaging();
	private final Set<String> mTopics = new HashSet<>();

	public static FirebaseMessaging getInstance() {
		return sInstance;
	}

	public void subscribeToTopic(String topic) {
		mTopics.add(topic);
	}

	public void unsubscribeFromTopic(String topic) {
		mTopics.remove(topic);
	}

	public Set<String> getTopics() {
		return mTopics;
	}
}
