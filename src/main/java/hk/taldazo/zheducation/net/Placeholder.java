package hk.taldazo.zheducation.net;

/**
 * Declares no fields, constructors or methods, so it holds no state and no behaviour.
 */
public class Placeholder {
}
