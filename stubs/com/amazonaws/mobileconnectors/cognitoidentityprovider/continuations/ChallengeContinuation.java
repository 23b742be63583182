// Stand-in for the AWS Cognito identity provider's ChallengeContinuation: a challenge the pool
// puts to a signing-in user, named by getChallengeName. The in-memory pool issues no
// challenges, so nothing here creates one.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public abstract class ChallengeContinuation {

    private final String challengeName;

    protected ChallengeContinuation(String challengeName) {
        this.challengeName = challengeName;
    }

    public String getChallengeName() {
        return challengeName;
    }

    public abstract void continueTask();
}
