package hk.taldazo.zheducation.module.push;

public class ExampleUtil {

    /**
     * @return true for null or a string of only whitespace
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
