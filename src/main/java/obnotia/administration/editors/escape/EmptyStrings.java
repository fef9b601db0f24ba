/*
 * Declares twenty-four package-private String constants, EMPTY_A through EMPTY_X, all set to the
 * same literal and with no behaviour of their own. Being static final fields initialised with
 * literals, they are constant expressions, so any reference to them is fixed at compile time
 * rather than read at run time.
 */
package obnotia.administration.editors.escape;

class EmptyStrings {
    static final String EMPTY_A = "";
    static final String EMPTY_B = "";
    static final String EMPTY_C = "";
    static final String EMPTY_D = "";
    static final String EMPTY_E = "";
    static final String EMPTY_F = "";
    static final String EMPTY_G = "";
    static final String EMPTY_H = "";
    static final String EMPTY_I = "";
    static final String EMPTY_J = "";
    static final String EMPTY_K = "";
    static final String EMPTY_L = "";
    static final String EMPTY_M = "";
    static final String EMPTY_N = "";
    static final String EMPTY_O = "";
    static final String EMPTY_P = "";
    static final String EMPTY_Q = "";
    static final String EMPTY_R = "";
    static final String EMPTY_S = "";
    static final String EMPTY_T = "";
    static final String EMPTY_U = "";
    static final String EMPTY_V = "";
    static final String EMPTY_W = "";
    static final String EMPTY_X = "";
}
