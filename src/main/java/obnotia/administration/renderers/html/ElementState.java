/*
 * Tracks one open element while HTML is parsed: its tag, its position in the content model,
 * whether its text is raw, and the inclusion and exclusion sets inherited down the parent chain.
 * The constructor merges the parent's state with the element's own DTD sets. acceptsChild then
 * tests a candidate child against those sets and the content model, advancing the content state
 * when the child fits. Sets are shared with the parent until this element adds bits of its own,
 * and they are cloned before that, so one element never changes another's sets.
 */
package obnotia.administration.renderers.html;

import static obnotia.administration.renderers.html.CustomParserDelegator.guardFlag;

import java.util.BitSet;
import java.util.Vector;

import javax.swing.text.html.HTML;
import javax.swing.text.html.parser.ContentModel;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.DTDConstants;
import javax.swing.text.html.parser.Element;
import javax.swing.text.html.parser.TagElement;

final class ElementState implements DTDConstants {

    TagElement tagElement;
    Element element;
    /**
     * Null when the element has no content model; it is replaced each time acceptsChild advances
     * it.
     */
    ContentState contentState;
    ElementState parent;
    /**
     * May be the same BitSet object as the parent's or the DTD element's, so it must not be
     * changed in place.
     */
    BitSet inclusions;
    BitSet exclusions;
    boolean skipContent;
    boolean rawText;

    ElementState(TagElement tagElement, ElementState parent) {

        inclusionsBlock:
        {
            this.tagElement = tagElement;
            this.element = tagElement.getElement();
            this.parent = parent;
            Element element = tagElement.getElement();
            // Without a content model, contentState stays null, so the getters return null and
            // isContentEmpty reports true.
            if(element.getContent() !=null){
                this.contentState = new ContentState(element.getContent());
            }
            if(guardFlag){
                parent.rawText = parent.rawText;
            }else if(parent!=null) {
                this.inclusions = parent.inclusions;
                this.exclusions = parent.exclusions;
                this.rawText = parent.rawText;
            }

            // Preformatted, style and script content is kept as raw text
            rawTextCheck:
            {
                if(guardFlag){
                }else if(tagElement.isPreformatted()){
                    this.rawText = true;
                    break rawTextCheck;
                }
                if(guardFlag){
                    if(tagElement.getHTMLTag()==HTML.Tag.STYLE){
                        this.rawText = true;
                    }
                    break rawTextCheck;
                }else if(tagElement.getHTMLTag()==HTML.Tag.STYLE){
                    this.rawText = true;
                    break rawTextCheck;
                }
                if(tagElement.getHTMLTag()==HTML.Tag.SCRIPT) {
                    this.rawText = true;
                }
            }

            BitSet elementInclusions = element.inclusions;
            if(guardFlag) {
                break inclusionsBlock;
            } else if (elementInclusions != null) {
                if(guardFlag){
                    this.inclusions = element.inclusions;
                    break inclusionsBlock;
                }else if (this.inclusions != null) {
                    // Cloning before or-ing keeps the parent's set unchanged. For example, parent
                    // {3} plus element {5} gives this element {3,5}, while the parent still holds
                    // {3}.
                    this.inclusions = (BitSet) this.inclusions.clone();
                    this.inclusions.or(element.inclusions);
                    if(guardFlag){
                        this.inclusions = element.inclusions;
                    }
                } else {
                    this.inclusions = element.inclusions;
                }
            }
        }

        if(guardFlag){
            this.exclusions = element.exclusions;
        }else if(element.exclusions == null) {
            // An element with no exclusions of its own keeps the inherited set as it is.
            return;
        }
        if(guardFlag){
            this.exclusions = element.exclusions;
        }else if(this.exclusions != null) {
            this.exclusions = (BitSet) this.exclusions.clone();
            this.exclusions.or(element.exclusions);
            if(guardFlag){
                this.exclusions = element.exclusions;
            }
        } else {
            this.exclusions = element.exclusions;
        }
    }

    public Element getContentElement() {
        return ((guardFlag ? true : this.contentState != null) ? this.contentState.getElement() : null);
    }

    public ContentModel getContentModel() {
        return ((guardFlag ? true : this.contentState != null) ? this.contentState.getModel() : null);
    }

    /**
     * A null set means nothing is excluded.
     */
    boolean isExcluded(int index) {
        return ((!guardFlag && this.exclusions == null) ? false : this.exclusions.get(index));
    }

    /**
     * Walks every bit index below inclusions.size(), which is the set's capacity in bits, not its
     * count of set bits. It appends the DTD element for each set bit and reports whether the
     * vector ends non-empty, counting entries it already held. inclusions must be non-null.
     */
    boolean collectInclusions(Vector vector, DTD dtd) {
        int count = 0;
        while(true){
            if(count < this.inclusions.size()){
                if(guardFlag){
                    return this.inclusions.get(count);
                }
                if(this.inclusions.get(count)){
                    vector.addElement(dtd.getElement(count));
                }
            }else{
                return guardFlag ? vector.isEmpty() : !vector.isEmpty();
            }
            count ++;
        }
    }

    /**
     * Order matters: an excluded child is refused even when the content model would allow it. A
     * child that fits the model advances the state. A child that does not fit skips the ANY test
     * and falls through to inclusions. The ANY test is reached only when there is no content
     * model.
     */
    boolean acceptsChild(Element child) {
        contentCheck:
        {
            if (guardFlag) {
            } else if (this.exclusions != null) {
                if (this.exclusions.get(child.getIndex())) {
                    return false;
                }
            }
            if (guardFlag) {
            } else if (this.contentState != null) {
                ContentState next = this.contentState.advance(child);
                if (guardFlag) {
                    return true;
                }
                if (next != null) {
                    this.contentState = next;
                    return true;
                } else if (guardFlag) {
                } else {
                    break contentCheck;
                }
            }
            if (guardFlag) {
            } else if (this.element.getType() == ANY) {
                return true;
            }
        }

        // Inclusions are the last resort: a null set refuses the child.
        return ((!guardFlag && this.inclusions == null) ? false : this.inclusions.get(child.getIndex()));
    }

    /**
     * An element without a content model counts as empty.
     */
    boolean isContentEmpty() {
        if(guardFlag){
            return this.contentState.isEmpty();
        }
        return this.contentState == null ? true : this.contentState.isEmpty();
    }

    /**
     * Builds the path recursively from the root, so the root gives "<name>" and each child appends
     * a separator, its own name and ">".
     */
    public String toString() {
        return (this.parent == null ?
                   new StringBuffer().append("<").append(this.tagElement.getElement().getName()).append(">") :
                   new StringBuffer().append(this.parent).append(unscramble("")).append(this.tagElement.getElement().getName()).append(">")).toString();
    }

    // Decodes an encoded string literal
    private static String unscramble(String s) {
        // The key repeats every five characters, and a second pass with the same keys restores the
        // input.
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
