package sdk.facade;

import com.welrevio.client.inner.SGChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fun channels (facebook, google) beside the main one, and the id of the main channel
 * (currentChannel, set by whoever creates it).
 */
public class ChannelHelper {
    public static String currentChannel = "";

    private static final List<SGChannel> funChannels = new ArrayList<SGChannel>(Arrays.<SGChannel>asList(
            new com.welrevio.client.fun.facebook.inner.SGChannelImpl(),
            new com.welrevio.client.fun.google.inner.SGChannelImpl()));

    public static List<SGChannel> getFunSdkChannels() {
        return funChannels;
    }

    /**
     * The fun channel with that id, or null.
     */
    public static SGChannel getFunChannel(String name) {
        for (SGChannel channel : funChannels) {
            if (channel.getChannelId().equals(name)) {
                return channel;
            }
        }
        return null;
    }

    public static boolean isFacebookChannel() {
        return getFunChannel("facebook") != null;
    }

    public static boolean isGoogleChannel() {
        return getFunChannel("google") != null;
    }

    /**
     * No setting hides the guest login, the official (SG account) login or binds in a
     * custom way; these stay false.
     */
    public static boolean isGuestLoginHidden() {
        return false;
    }

    public static boolean isOfficialLoginHidden() {
        return false;
    }

    public static boolean isCustomBinding() {
        return false;
    }
}
