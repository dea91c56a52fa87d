package app.crm;

final class WrappedException extends BaseException {

    WrappedException(ErrorSource source, String message, Exception cause)
    {
        super(message, cause, ((source.errorCode)), ((source.detail)));
    }
}
