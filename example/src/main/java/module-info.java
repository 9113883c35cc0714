/**
 * Registers example.Hello with ServiceLoader as a Runnable service provider.
 */
module example {
    // Valid because Thread implements Runnable; ServiceLoader uses Hello's implicit public
    // no-argument constructor.
    provides java.lang.Runnable with example.Hello;
}
