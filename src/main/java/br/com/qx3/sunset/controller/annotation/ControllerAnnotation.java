package br.com.qx3.sunset.controller.annotation;

import android.content.Context;

import br.com.qx3.sunset.controller.ControllerDefault;
import br.com.qx3.sunset.model.annotation.Annotation;

import java.util.List;

/**
 * The user's notes, one row per parentId.
 */
public class ControllerAnnotation extends ControllerDefault {

    public ControllerAnnotation(Context context) {
        super(context);
    }

    /**
     * Overwrites the stored note of the same parentId, if any.
     */
    public void saveAnnotation(Annotation annotation) {
        List<Annotation> annotations = Annotation.find(Annotation.class, "parent_id = ?", annotation.parentId);
        annotation.setId(annotations != null && annotations.size() > 0 ? annotations.get(0).getId() : null);
        annotation.save();
    }

    public void deleteAnnotation(String parentId) {
        Annotation.deleteAll(Annotation.class, "parent_id = ?", parentId);
    }

    /**
     * Replaces every stored note with the given ones; a null list changes nothing.
     */
    public void saveMyAnnotations(List<Annotation> annotations) {
        if (annotations != null) {
            Annotation.deleteAll(Annotation.class);
            for (Annotation annotation : annotations) {
                annotation.save();
            }
        }
    }
}
