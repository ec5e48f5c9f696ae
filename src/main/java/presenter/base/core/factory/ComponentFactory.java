package presenter.base.core.factory;

/**
 * What a host activity hands out to its pages; the base activity asks for it with
 * createComponentFactory().
 */
public interface ComponentFactory {
}
