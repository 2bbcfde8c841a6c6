// Stand-in for AddApptr AATKit 2.x (not served): com.intentsoftware.addapptr.BannerRequestError.
// Only the members the app calls.
package com.intentsoftware.addapptr;

public class BannerRequestError {
    private final String message;

    BannerRequestError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
