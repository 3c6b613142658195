package unnamed;

/**
 * After a failed sign-in has been reported, asks for the account again.
 */
class DocumentInfoCallback implements Callback2 {
    final SaveCompleteCallback owner;

    DocumentInfoCallback(SaveCompleteCallback owner) {
        this.owner = owner;
    }

    @Override
    public void invoke() {
        new CredentialsPrompt().show(this.owner.provider.activity, this.owner.provider);
    }
}
