package obnotia.administration.renderers;

/**
 * A view that shows a form control (FormInputView).
 */
public interface FormControl {
}
