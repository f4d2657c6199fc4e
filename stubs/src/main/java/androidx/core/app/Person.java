// Stand-in for AndroidX core's Person (androidx.core.app): a message sender with a name, the members this
// program calls; it converts to and from the platform android.app.Person and a Bundle.
package androidx.core.app;

import android.os.Bundle;

/**
 * Keeps only the name; AndroidX's also keeps icon, uri, key and flags.
 */
public class Person {

    private static final String NAME_KEY = "name";

    private final CharSequence mName;

    private Person(Builder builder) {
        mName = builder.mName;
    }

    public CharSequence getName() {
        return mName;
    }

    public android.app.Person toAndroidPerson() {
        return new android.app.Person.Builder().setName(mName).build();
    }

    public static Person fromAndroidPerson(android.app.Person person) {
        return new Builder().setName(person.getName()).build();
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putCharSequence(NAME_KEY, mName);
        return bundle;
    }

    public static Person fromBundle(Bundle bundle) {
        return new Builder().setName(bundle.getCharSequence(NAME_KEY)).build();
    }

    public static class Builder {
        private CharSequence mName;

        public Builder setName(CharSequence name) {
            mName = name;
            return this;
        }

        public Person build() {
            return new Person(this);
        }
    }
}
