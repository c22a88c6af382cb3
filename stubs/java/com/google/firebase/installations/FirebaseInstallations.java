// Stand-in for Firebase Installations: getId gives an id generated once for the run.
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstallations {
    private static final FirebaseInstallations sInstance = new FirebaseInstallations();

    private final String id = UUID.randomUUID().toString();

    public static FirebaseInstallations getInstance() {
        return sInstance;
    }

    public Task<String> getId() {
        return Tasks.forResult(id);
    }
}
