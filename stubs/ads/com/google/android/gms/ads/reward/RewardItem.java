// Stand-in for the ads service's reward (the ads service isn't served here): the game reads nothing from it.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
