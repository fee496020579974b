/*
 * Has no fields or methods beyond a no-argument constructor, so an instance carries no state.
 */
package app.ui;

class RuleHelper {

    RuleHelper() {
    }

}
