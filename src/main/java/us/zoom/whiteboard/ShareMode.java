/*
 * Models share-mode states as stateless singleton classes, each with a shared INSTANCE. Each
 * state's toString gives its name, hashCode returns a fixed constant and equals accepts any
 * instance of the same class. Comparing with INSTANCE by reference and comparing by equals
 * therefore agree whenever only INSTANCE is used.
 */
package us.zoom.whiteboard;

import androidx.annotation.Nullable;

public interface ShareMode {

    final class NotReadyState implements ShareMode {
        /**
         * The shared instance to compare against; the states carry no fields, so one per class is
         * enough.
         */
        public static final NotReadyState INSTANCE = new NotReadyState();

        @Override
        public String toString() {
            return "NotReady";
        }

        @Override
        public int hashCode() {
            // A fixed value stays consistent with equals, because every instance of this class is
            // equal to every other.
            return -1023317450;
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            } else {
                // Any NotReadyState equals any other; null fails instanceof and so is never equal.
                return !(other instanceof NotReadyState) ? false : true;
            }
        }
    }

    final class UnrestrictedModeState implements ShareMode {
        public static final UnrestrictedModeState INSTANCE = new UnrestrictedModeState();

        @Override
        public String toString() {
            return "UnrestrictedMode";
        }

        @Override
        public int hashCode() {
            return -161842915;
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            } else {
                return !(other instanceof UnrestrictedModeState) ? false : true;
            }
        }
    }

    final class SecureModeState implements ShareMode {
        public static final SecureModeState INSTANCE = new SecureModeState();

        @Override
        public String toString() {
            return "SecureMode";
        }

        @Override
        public int hashCode() {
            return 1861583840;
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            } else {
                return !(other instanceof SecureModeState) ? false : true;
            }
        }
    }

    final class ScreenShareModeState implements ShareMode {
        public static final ScreenShareModeState INSTANCE = new ScreenShareModeState();

        @Override
        public String toString() {
            return "ScreenShareMode";
        }

        @Override
        public int hashCode() {
            return -1934366544;
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            } else {
                return !(other instanceof ScreenShareModeState) ? false : true;
            }
        }
    }
}
