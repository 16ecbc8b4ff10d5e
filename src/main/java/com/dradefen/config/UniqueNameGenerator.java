/*
 * Names scanned beans by their fully qualified class name, so same-named classes in different
 * packages don't collide; a name given in an annotation still wins.
 */
package com.dradefen.config;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.AnnotationBeanNameGenerator;

/**
 * 唯一限定名称生成器：以类全限定名作为bean名称
 */
public class UniqueNameGenerator extends AnnotationBeanNameGenerator {
	
	@Override
	protected String buildDefaultBeanName(BeanDefinition definition) {
		return definition.getBeanClassName();
	}

}
