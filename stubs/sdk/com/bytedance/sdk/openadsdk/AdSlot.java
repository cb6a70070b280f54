/* Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk), not the SDK itself: only the members the app calls. */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String codeId;
    int adCount = 1;
    int imageWidth;
    int imageHeight;
    int rewardAmount;
    String rewardName;

    public static class Builder {
        final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        /**
         * This setter ignores its argument, as do the express size, ad type, user ID and
         * orientation setters below; the SDK's builder keeps each value for the request.
         */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setNativeAdType(int type) {
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setRewardName(String name) {
            slot.rewardName = name;
            return this;
        }

        public Builder setRewardAmount(int amount) {
            slot.rewardAmount = amount;
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
