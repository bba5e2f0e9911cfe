/*
 * Callback contract with one method that receives a ResultResponse.
 */
package unnamed;

public interface ResultListener {
    void onResult(ResultResponse response);
}
