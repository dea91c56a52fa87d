package app.crm;

public final class Registry {

}
