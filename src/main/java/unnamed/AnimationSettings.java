/*
 * Holds one animation's settings as public fields, works out its effect from a type/subtype code,
 * and reorders the animation list of a shape context. The constructor fills default values, mostly
 * -1, with state and phase at 0. initFromType then turns a kind 0, state 0 entry into a resolved
 * one by setting state, phase, duration, effect and variant. isActive reports true once a target
 * id is set and phase is nonzero. reorderAnimations rewrites the Vector held by a TextStyleInfo in
 * place, matching each animation's targetId against the slotCount of its SlideShapeRecord entries.
 */
package unnamed;

import java.util.Vector;

public class AnimationSettings {
    public int kind;
    public int targetId;
    public int parentId;
    public int groupIndex;
    public int state;
    public int effect;
    public int variant;
    public int phase;
    public int offset;
    public int repeatCount;
    public int duration;
    public String label;
    public boolean reverse;
    public boolean interpolate;
    public int flags;
    public short priority;
    public byte type;
    public byte subtype;
    public byte visible;
    public int startValue;
    public int endValue;
    public int startAlpha;
    public int extra;
    public int endAlpha;
    public boolean fadeIn;
    public boolean fadeOut;
    public int pivotX;
    public int pivotY;
    public boolean active;
    public String tag;
    public int layer;
    public int startDelay;
    public boolean hidden;
    public int colorFrom;
    public int colorTo;
    public int speed;
    public int timeout;
    public int loopIndex;
    public String resourceName;
    public int sequence;
    public boolean finished;

    /**
     * Most ids and codes start at -1. isActive reads a targetId of -1 as no target, and
     * initFromType acts only while kind is 0, so the default kind of -1 does nothing there until
     * kind is assigned.
     */
    public AnimationSettings() {
        kind = -1;
        targetId = -1;
        parentId = -1;
        groupIndex = -1;
        state = 0;
        effect = -1;
        variant = -1;
        phase = 0;
        offset = 0;
        repeatCount = 0;
        // colorFrom and colorTo share this start value; initFromType replaces duration with 500 or
        // a value chosen by type.
        duration = -1048576;
        label = null;
        reverse = true;
        interpolate = false;
        flags = 0;
        priority = (short) -1;
        type = (byte) -1;
        subtype = (byte) -1;
        visible = (byte) -1;
        startValue = -1;
        endValue = -1;
        startAlpha = -1;
        extra = -1;
        endAlpha = -1;
        fadeIn = false;
        fadeOut = false;
        pivotX = -1;
        pivotY = -1;
        active = true;
        tag = null;
        layer = 0;
        startDelay = 0;
        hidden = false;
        colorFrom = -1048576;
        colorTo = -1048576;
        speed = 1;
        timeout = 100000;
        loopIndex = 0;
        resourceName = null;
        sequence = 0;
        finished = false;
    }

    /**
     * Copies only kind through interpolate, plus extra. In the copy, flags, priority, type,
     * subtype, visible and every later field except extra hold constructor defaults, and label
     * refers to the same String.
     */
    @Override
    public AnimationSettings clone() {
        AnimationSettings copy = new AnimationSettings();
        copy.kind = kind;
        copy.targetId = targetId;
        copy.parentId = parentId;
        copy.groupIndex = groupIndex;
        copy.state = state;
        copy.effect = effect;
        copy.variant = variant;
        copy.phase = phase;
        copy.offset = offset;
        copy.repeatCount = repeatCount;
        copy.duration = duration;
        copy.label = label;
        copy.reverse = reverse;
        copy.interpolate = interpolate;
        copy.extra = extra;
        return copy;
    }

    // Maps the stored type/subtype pair to an effect, variant and duration, once.
    public void initFromType() {
        // The state check makes the mapping run once: state becomes 1, so a second call, or a call
        // on an entry whose kind is not 0, changes nothing.
        if (kind == 0 && state == 0) {
            state = 1;
            duration = 500;
            // Bit 4 of flags selects phase 1; without it phase is 3 and offset goes back to 0.
            // Either way phase becomes nonzero, which isActive requires.
            if ((flags & 4) != 0) {
                phase = 1;
            } else {
                phase = 3;
                offset = 0;
            }
            // Only bit 0x4000 decides reverse, replacing the constructor's true.
            reverse = (flags & 0x4000) != 0;
            switch (type) {
                case 0:
                    effect = 1;
                    variant = 0;
                    duration = 0;
                    break;
                case 1:
                    effect = 24;
                    variant = 0;
                    break;
                case 2:
                    effect = 3;
                    // Types 2 and 3 treat subtype 1 in opposite ways: type 2 gives variant 10 for
                    // subtype 1 and 5 otherwise, while type 3 gives 5 and 10.
                    variant = subtype == 1 ? 10 : 5;
                    break;
                case 3:
                    effect = 5;
                    variant = subtype == 1 ? 5 : 10;
                    break;
                case 5:
                    effect = 9;
                    variant = 0;
                    break;
                case 8:
                    effect = 14;
                    variant = subtype == 1 ? 5 : 10;
                    break;
                case 9:
                    effect = 18;
                    if (subtype == 4) {
                        variant = 9;
                    } else if (subtype == 5) {
                        variant = 3;
                    } else if (subtype == 6) {
                        variant = 12;
                    } else {
                        variant = 6;
                    }
                    break;
                case 10:
                    effect = 22;
                    if (subtype == 0) {
                        variant = 8;
                    } else if (subtype == 1) {
                        variant = 1;
                    } else if (subtype == 2) {
                        variant = 2;
                    } else {
                        variant = 4;
                    }
                    break;
                case 11:
                    effect = 4;
                    variant = subtype == 1 ? 16 : 32;
                    break;
                case 12:
                    // Here subtype picks both effect and variant; for example subtype 17 gives
                    // effect 23 with variant 272. Subtypes 12 to 15 and 27 also raise duration to
                    // 5000. Subtypes 0 to 7 reuse the variants of types 10 and 9 under effect 2.
                    if (subtype == 0) {
                        effect = 2;
                        variant = 8;
                    } else if (subtype == 1) {
                        effect = 2;
                        variant = 1;
                    } else if (subtype == 2) {
                        effect = 2;
                        variant = 2;
                    } else if (subtype == 3) {
                        effect = 2;
                        variant = 4;
                    } else if (subtype == 4) {
                        effect = 2;
                        variant = 9;
                    } else if (subtype == 5) {
                        effect = 2;
                        variant = 3;
                    } else if (subtype == 6) {
                        effect = 2;
                        variant = 12;
                    } else if (subtype == 7) {
                        effect = 2;
                        variant = 6;
                    } else if (subtype == 8) {
                        effect = 12;
                        variant = 8;
                    } else if (subtype == 9) {
                        effect = 12;
                        variant = 4;
                    } else if (subtype == 10) {
                        effect = 12;
                        variant = 2;
                    } else if (subtype == 11) {
                        effect = 12;
                        variant = 1;
                    } else if (subtype == 12) {
                        effect = 7;
                        variant = 8;
                        duration = 5000;
                    } else if (subtype == 13) {
                        effect = 7;
                        variant = 1;
                        duration = 5000;
                    } else if (subtype == 14) {
                        effect = 7;
                        variant = 2;
                        duration = 5000;
                    } else if (subtype == 15) {
                        effect = 7;
                        variant = 4;
                        duration = 5000;
                    } else if (subtype == 16) {
                        effect = 23;
                        variant = 16;
                    } else if (subtype == 17) {
                        effect = 23;
                        variant = 272;
                    } else if (subtype == 18) {
                        effect = 23;
                        variant = 32;
                    } else if (subtype == 19) {
                        effect = 23;
                        variant = 288;
                    } else if (subtype == 20) {
                        effect = 23;
                        variant = 528;
                    } else if (subtype == 21) {
                        effect = 23;
                        variant = 36;
                    } else if (subtype == 22) {
                        effect = 17;
                        variant = 10;
                    } else if (subtype == 23) {
                        effect = 17;
                        variant = 8;
                    } else if (subtype == 24) {
                        effect = 17;
                        variant = 1;
                    } else if (subtype == 25) {
                        effect = 17;
                        variant = 2;
                    } else if (subtype == 26) {
                        effect = 17;
                        variant = 4;
                    } else if (subtype == 27) {
                        effect = 19;
                        variant = 10;
                        duration = 5000;
                    } else {
                        effect = 15;
                        variant = 0;
                        duration = 1000;
                    }
                    break;
                case 13:
                    effect = 16;
                    // Subtype 2 and any unlisted subtype share variant 37.
                    if (subtype == 1) {
                        variant = 26;
                    } else if (subtype == 0) {
                        variant = 42;
                    } else if (subtype == 3) {
                        variant = 21;
                    } else {
                        variant = 37;
                    }
                    break;
                case 14:
                    effect = 11;
                    variant = 0;
                    // Subtype 1 keeps the same 500 that was already set; any subtype other than 0
                    // or 1 gets 1000.
                    if (subtype == 0) {
                        duration = 80;
                    } else if (subtype == 1) {
                        duration = 500;
                    } else {
                        duration = 1000;
                    }
                    break;
                // Unlisted types such as 4, 6 and 7 land here and, unlike type 0, keep duration
                // 500.
                default:
                    effect = 1;
                    variant = 0;
                    break;
            }
        }
    }

    // Drops kind 1 animations without a matching element; if none of them targets a
    // non-type-5 element, the rest is sorted by ascending priority and invisible ones are dropped,
    // otherwise all kind 0 animations are removed.
    public static void reorderAnimations(TextStyleInfo shapeContext) {
        // The Vector is edited in place, so the result reaches callers through
        // shapeContext.animations rather than a return value.
        Vector animList = shapeContext.animations;
        boolean hasMainSeqEffect = false;
        for (int i = 0; i < animList.size(); i++) {
            AnimationSettings anim = (AnimationSettings) animList.elementAt(i);
            if (anim.kind == 1) {
                boolean isOnShow = false;
                for (int j = 0; j < shapeContext.records.size(); j++) {
                    SlideShapeRecord element = (SlideShapeRecord) shapeContext.records.elementAt(j);
                    // Only records whose startSheet is not 5 set the flag, but a slotCount match
                    // on any record keeps the animation. A match on a startSheet 5 record
                    // therefore keeps the animation without setting the flag.
                    if (element.startSheet != 5 && element.slotCount == anim.targetId) {
                        hasMainSeqEffect = true;
                    }
                    if (((SlideShapeRecord) shapeContext.records.elementAt(j)).slotCount == anim.targetId) {
                        isOnShow = true;
                    }
                }
                if (!isOnShow) {
                    animList.removeElementAt(i);
                    // Stepping i back makes the next pass read the element that slid into slot i;
                    // without it that element would be skipped.
                    i--;
                }
            }
        }
        if (!hasMainSeqEffect) {
            Vector orderedList = new Vector();
            // Walking backwards means each removal shifts only elements already visited.
            for (int i = animList.size() - 1; i >= 0; i--) {
                AnimationSettings anim = (AnimationSettings) animList.elementAt(i);
                if (anim.kind == 1) {
                    animList.removeElementAt(i);
                }
            }
            // Repeated minimum selection: each pass takes out the lowest priority, and the strict
            // < keeps the earliest among equal priorities, so ties stay in list order. For
            // priorities 3, 1, 1 the output is the first 1, the second 1, then 3. Default priority
            // -1 sorts ahead of 0 and up. Entries with visible 0 are taken out but not re-added.
            while (animList.size() > 0) {
                AnimationSettings lowestPriority = null;
                int index = -1;
                for (int i = 0; i < animList.size(); i++) {
                    AnimationSettings anim = (AnimationSettings) animList.elementAt(i);
                    if (lowestPriority == null || anim.priority < lowestPriority.priority) {
                        index = i;
                        lowestPriority = anim;
                    }
                }
                if (lowestPriority != null) {
                    animList.removeElementAt(index);
                    if (lowestPriority.visible != 0) {
                        orderedList.addElement(lowestPriority);
                    }
                } else {
                    DebugLog.logWithFlag(false, "No lowest animation found in 97 animation reordering..");
                }
            }
            // animList is empty by now, so appending orderedList replaces its whole content.
            for (int i = 0; i < orderedList.size(); i++) {
                animList.addElement(orderedList.elementAt(i));
            }
        } else {
            // Here kind 1 entries keep their order, and so do entries of any kind other than 0,
            // including the default -1.
            for (int i = animList.size() - 1; i >= 0; i--) {
                AnimationSettings anim = (AnimationSettings) animList.elementAt(i);
                if (anim.kind == 0) {
                    animList.removeElementAt(i);
                }
            }
        }
    }

    /**
     * An entry whose targetId is set and which has been through initFromType is active, since that
     * method leaves phase at 1 or 3.
     */
    public boolean isActive() {
        return targetId != -1 && phase != 0;
    }
}
