// Stand-in for the registration token that Google Play services and Firebase's registration server
// would hand firebase-messaging (neither can be had here): a Robolectric shadow of getToken that
// answers with a token made once per installation and kept in the app's own storage.
// Registered in robolectric.properties.
package standin.playservices;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.UUID;

@Implements(FirebaseMessaging.class)
public class ShadowFirebaseMessaging {

    @Implementation
    protected Task<String> getToken() {
        synchronized (ShadowFirebaseMessaging.class) {
            SharedPreferences installation = RuntimeEnvironment.getApplication()
                    .getSharedPreferences("standin.messaging", Context.MODE_PRIVATE);
            String token = installation.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                installation.edit().putString("token", token).commit();
            }
            return Tasks.forResult(token);
        }
    }
}
