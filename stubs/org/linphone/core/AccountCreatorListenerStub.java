/* Stand-in for the Linphone SDK (vendor SIP/media engine, not on Maven Central): called members only. */
package org.linphone.core;

public class AccountCreatorListenerStub implements AccountCreatorListener {
    @Override
    public void onIsAccountExist(AccountCreator creator, AccountCreator.Status status, String resp) {
    }

    @Override
    public void onLinkAccount(AccountCreator creator, AccountCreator.Status status, String resp) {
    }

    @Override
    public void onIsAccountLinked(AccountCreator creator, AccountCreator.Status status, String resp) {
    }
}
