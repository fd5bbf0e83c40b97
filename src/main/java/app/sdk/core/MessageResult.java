/*
 * BaseStatus result holding text content; its state is not set here.
 */
package app.sdk.core;

public class MessageResult extends BaseStatus {

    public MessageResult(String  content) {

        this.content = content;

    }

    public String content;

}
