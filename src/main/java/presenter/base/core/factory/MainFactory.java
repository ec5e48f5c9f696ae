package presenter.base.core.factory;

/**
 * The factory of MainActivity.
 */
public class MainFactory implements ComponentFactory {
}
