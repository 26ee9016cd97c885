package com.miterix.sunbar.bean.reward;

/**
 * Request body of a reward: what is rewarded (its id and type, e.g. a blog) and the amount in fen.
 */
public class Reward {

    private String rewardId;
    private String rewardType;
    private int amount;

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    @Override
    public String toString() {
        return "Reward{" +
                "rewardId='" + rewardId + '\'' +
                ", rewardType='" + rewardType + '\'' +
                ", amount=" + amount +
                '}';
    }
}
