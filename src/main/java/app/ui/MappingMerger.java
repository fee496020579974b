package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;

public class MappingMerger {

    private final OptionsDialog mergeState;
    private final Session origin;
    private final TagList originClasses;
    private final ModuleGraph originFields;
    private final ElementRegistry originMethods;
    private final ValuationCache2 originRefs;
    private final Table originEnums;
    private final Session target;
    private final TagList targetClasses;
    private final ElementRegistry targetMethods;
    private final ModuleGraph targetFields;
    private final Category targetInterfaces;
    private final ValuationCache2 targetRefs;
    private final Table targetEnums;
    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\t';
        int position = -1;
        if (encodedLength == 0) strings = decoded; else
        next:
        while (true) {
            int key = 87;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                boolean once = charCount <= 1;
                while (once || index < charCount) {
                    once = false;
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 91;
                            break;
                        case 1:
                            mask = 67;
                            break;
                        case 2:
                            mask = 92;
                            break;
                        case 3:
                            mask = 107;
                            break;
                        case 4:
                            mask = 41;
                            break;
                        case 5:
                            mask = 32;
                            break;
                        default:
                            mask = 110;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                }
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break next;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue next;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u0006';
                        position = -1;
                        break;
                }
                key = 70;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                mode = 0;
            }
        }
    }

    public static boolean mergeFor(int index,
                                   Session session,
                                   GraphicsConfiguration gc) {
        try {
            try {
                if (session.isOffline()) return false;
            } catch (AppException ex1) {
                throw wrapException(ex1);
            }

            try {
                DocumentBase source = session.getLoader().choose(index, gc);

                if (source == null) return false;

                Session checked = new Session(source, true, gc);

                checked.showInfoDialog((JFrame) null);
                MappingMerger merger = new MappingMerger(session, checked);
                if (!merger.runMerge(gc)) {
                    return true;
                }
                merger.mergeAll();
                return true;
            } catch (AppException ae) {
                Dialogs.showException(gc, strings[3], ae);
            } catch (IOException ioe) {
                Dialogs.showException(gc, strings[3], ioe);
            } catch (Exception e) {
                Dialogs.showError(strings[3], e);
            }
            return false;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public MappingMerger(Session _session, Session _target) {
        mergeState = new OptionsDialog(0, _target);
        origin = _session;
        originClasses = origin.getSettings();
        originFields = origin.getProjectFiles();
        originMethods = origin.getRegistry();
        originRefs = origin.getReports();
        originEnums = origin.getProfiles();

        target = _target;
        targetClasses = target.getSettings();
        targetFields = target.getProjectFiles();
        targetMethods = target.getRegistry();
        targetInterfaces = target.getDevices();
        targetRefs = target.getReports();
        targetEnums = target.getProfiles();
    }

    private boolean runMerge(GraphicsConfiguration gc) {
        return mergeState.unlock(gc);
    }

    public void mergeAll() {
        Messages2[] guard = Session.getGuardKeys();

        try {
            if (this.origin != this.target) {
                this.mergeName();
            }

            if (this.mergeState.optionOne) {
                this.mergeClasses();
            }

            if (this.mergeState.optionTwo) {
                this.mergeFields();
            }

            if (this.mergeState.optionThree) {
                this.mergeMethods();
                this.mergeMethodBodies();
            }

            Kind[] kinds = Kind.values();
            boolean mergeFieldData;
            int index = 0;
            while (true) {
                if (index >= kinds.length) {
                    mergeFieldData = this.mergeState.optionSeven;
                    break;
                }
                Kind kind = kinds[index];
                boolean enabled = this.mergeState.keyStates.get(kind).booleanValue();
                if (guard != null) {
                    mergeFieldData = enabled;
                    break;
                }
                if (enabled) {
                    this.mergeScopes(kind);
                }
                index++;
            }

            if (mergeFieldData) {
                this.mergeFieldInfo();
                this.mergeFieldRefs();
            }

            if (this.mergeState.optionEight) {
                this.mergeOverrides();
            }

            if (this.mergeState.optionNine) {
                this.mergeEnums();
                this.mergeInterfaces();
            }

            if (this.mergeState.optionTen) {
                this.mergeTypes();
            }
        } catch (Exception exc) {
            Dialogs.showError(strings[1], exc);
        }
        this.mergeState.logEntries();
    }


    private void mergeName() {
        String originName = this.origin.getPath();
        String targetName = this.target.getPath();

        String newName = NameMerger.merge(originName, targetName);
        this.origin.setPath(newName);
    }

    void mergeClasses() {
        Messages2[] guard = Session.getGuardKeys();

        Iterator iter = this.targetClasses.getTags().iterator();
        while (iter.hasNext()) {
            Tag classRef = (Tag) iter.next();
            String name = classRef.getName();
            Tag originRef = this.originClasses.getByName(name);
            if (originRef == null) {
                originRef = new Tag(this.origin);
                originRef.update(name, classRef.getValue());
                originRef.setNote(classRef.getNote());
                this.originClasses.add(originRef);
            }
            String note = NameMerger.merge(originRef.getNote(), classRef.getNote());
            originRef.setNote(note);
            if (guard != null) break;
        }
    }

    private void mergeFields() {
        Messages2[] guard = Session.getGuardKeys();

        Group targetModule = null;
        Group originModule = null;
        boolean pending = false;
        Iterator iter = this.targetFields.getOrderedModules().iterator();
        while (iter.hasNext()) {
            targetModule = (Group) iter.next();
            String moduleName = targetModule.getName();
            originModule = this.originFields.findModule(moduleName);
            if (guard != null) {
                pending = true;
                break;
            }
            Group mergedModule = originModule;
            if (originModule == null) {
                this.originFields.addModule(moduleName, targetModule.getInfo());
                mergedModule = this.originFields.findModule(moduleName);
            }
            if (mergedModule != null) {
                String note = NameMerger.merge(mergedModule.getNote(), targetModule.getNote());
                mergedModule.setNote(note);

                mergeLinks(mergedModule.getProperties(), targetModule.getProperties());
            }
        }

        if (!pending) {
            iter = this.targetFields.getOrderedModules().iterator();
        }
        // second pass: attach every module to its parent
        while (pending || iter.hasNext()) {
            if (!pending) {
                targetModule = (Group) iter.next();
                originModule = this.originFields.findModule(targetModule.getName());
            }
            pending = false;
            Group parent = targetModule.getParent();
            Group originParent = null;
            if (parent != null) {
                originParent = this.originFields.findModule(parent.getName());
            }
            this.originFields.moveModule(originParent, originModule);
            if (guard != null) {
                return;
            }
        }
    }

    private void mergeMethods() {
        Messages2[] guard = Session.getGuardKeys();

        Iterator iter = this.targetMethods.getGroups().iterator();
        while (iter.hasNext()) {
            Collapsible targetCollapsible = (Collapsible) iter.next();
            String name = targetCollapsible.getName();
            Collapsible originCollapsible = this.originMethods.findGroup(name);
            if (originCollapsible == null) {
                originCollapsible = new Collapsible(this.originMethods, name, targetCollapsible.getValue());
                this.originMethods.addGroup(originCollapsible);
            }
            String note = NameMerger.merge(originCollapsible.getNote(), targetCollapsible.getNote());
            originCollapsible.setNote(note);

            mergeLinks(originCollapsible.getTagSet(), targetCollapsible.getTagSet());
            if (guard != null) break;
        }
    }

    private void mergeMethodBodies() {
        Messages2[] guard = Session.getGuardKeys();

        Iterator iter = this.targetMethods.getGroups().iterator();
        while (iter.hasNext()) {
            Collapsible targetCollapsible = (Collapsible) iter.next();
            String name = targetCollapsible.getName();
            Collapsible originCollapsible = this.originMethods.findGroup(name);
            if (originCollapsible == null) {
                originCollapsible = this.originMethods.getGroup(0);
            }
            Iterator iterx = targetCollapsible.getItems().iterator();
            while (iterx.hasNext()) {
                ProjectNode element = (ProjectNode) iterx.next();
                mergeElement(originCollapsible, element);
                if (guard != null) {
                    break;
                }
            }
            if (guard != null) return;
        }
    }

    private ProjectNode mergeElement(Collapsible collapsible, ProjectNode element) {
        String name = element.getSimpleName();
        Messages2[] guard = Session.getGuardKeys();

        ProjectNode node = this.originMethods.findElement(name);
        if (node == null) {
            node = createMergedNode(element);
            collapsible.addItem(node);
        }
        Iterator iterator = element.getChildren().iterator();
        while (iterator.hasNext()) {
            ProjectNode originChild = (ProjectNode) iterator.next();
            if (guard != null) {
                return originChild;
            }

            boolean isNew = !this.originMethods.hasElementObject(originChild);

            ProjectNode thisNode = mergeNode(originChild);
            if (isNew) {
                node.addChild(thisNode);
            }
        }
        return node;
    }


    private ProjectNode mergeNode(ProjectNode originNode) {
        Messages2[] guard = Session.getGuardKeys();

        String name = originNode.getSimpleName();

        ProjectNode targetNode = this.originMethods.findElement(name);
        if (targetNode == null) {
            targetNode = createMergedNode(originNode);
        }
        Iterator iterator = originNode.getChildren().iterator();
        while (iterator.hasNext()) {
            ProjectNode originChild = (ProjectNode) iterator.next();
            if (guard != null) {
                return originChild;
            }

            boolean isNew = !this.originMethods.hasElementObject(originChild);

            ProjectNode thisNode = mergeNode(originChild);
            if (isNew) {
                targetNode.addChild(thisNode);
            }
        }
        return targetNode;
    }

    private ProjectNode createMergedNode(ProjectNode originNode) {
        ProjectNode targetNode = ProjectNode.createNode(this.origin);
        String name = originNode.getSimpleName();
        targetNode.setHasChildren(originNode.hasOwnChildren());
        Messages2[] guard = Session.getGuardKeys();
        targetNode.setSimpleName(name);
        targetNode.setLabel(originNode.getLabel());
        targetNode.setSourceFile(originNode.getSourceFile());

        Group originModule = originNode.getTarget();
        Group targetModule = this.originFields.findModule(originModule.getName());
        if (targetModule == null) {
            Warnings.moduleNotFound(originModule.getName());
            if (guard != null) {
                targetNode.setTarget(targetModule);
            }
        } else {
            targetNode.setTarget(targetModule);
        }
        targetNode.setAttributes(originNode.getAttributes());

        mergeLinks(targetNode.getDependencyLinks(), originNode.getDependencyLinks());

        Filter originTarget = originNode.getFlags();
        targetNode.getFlags().copyFrom(originTarget);

        String[] keys = {strings[2], strings[4], strings[0]};
        for (String mapKey : keys) {
            Map<String, String> atts1 = targetNode.getAttributeMap().get(mapKey);
            if (guard != null) {
                return originNode;
            }
            Map<String, String> atts2 = originNode.getAttributeMap().get(mapKey);
            Set<String> attKeys = new HashSet<>();
            attKeys.addAll(atts1.keySet());
            attKeys.addAll(atts2.keySet());
            for (String key : attKeys) {
                String val = NameMerger.merge(atts1.get(key), atts2.get(key));
                if (val != null) {
                    atts1.put(key, val);
                }
            }
        }
        return targetNode;
    }

    private void mergeFieldInfo() {
        Messages2[] guard = Session.getGuardKeys();

        Iterator nodesIter = this.targetMethods.getElements().iterator();
        while (nodesIter.hasNext()) {
            ProjectNode targetNode = (ProjectNode) nodesIter.next();
            ProjectNode current = targetNode;
            links:
            while (true) {
                Map<ProjectNode, Connector> deps = current.getOutgoingLinks();
                if (deps == null || deps.size() == 0 && guard == null) {
                    break;
                }
                for (Map.Entry<ProjectNode, Connector> dep : deps.entrySet()) {
                    ProjectNode targetChild = dep.getKey();
                    Connector flag = dep.getValue();
                    ProjectNode originParentNode = this.originMethods.findElement(targetNode.getSimpleName());
                    current = originParentNode;
                    if (guard != null) {
                        continue links;
                    }

                    if (originParentNode == null) {
                        this.mergeState.addMissing(targetNode);
                    }

                    ProjectNode originChildNode = this.originMethods.findElement(targetChild.getSimpleName());
                    if (originChildNode == null) {
                        this.mergeState.addMissing(targetChild);
                    }

                    if (originParentNode == null || originChildNode == null) {
                        continue;
                    }
                    originParentNode.link(originChildNode, flag);
                    Connector flag2 = originParentNode.getLink(originChildNode);
                    if (flag2 != null) {
                        String note = NameMerger.merge(flag2.getNote(), flag.getNote());
                        flag2.setNote(note);
                    }
                }
                if (guard != null) {
                    return;
                }
                break;
            }
        }
    }

    private void mergeFieldRefs() {
        Messages2[] guard = Session.getGuardKeys();

        Iterator nodesIter = this.targetMethods.getElements().iterator();
        while (nodesIter.hasNext()) {
            ProjectNode node = (ProjectNode) nodesIter.next();
            Set<Group> referees = node.getExtraTargets();
            if (referees != null && (!referees.isEmpty() || guard != null)) {
                ProjectNode targetNode = this.originMethods.findElement(node.getSimpleName());
                if (targetNode == null) {
                    this.mergeState.addMissing(node);
                    continue;
                }
                Iterator referencesIter = referees.iterator();
                while (referencesIter.hasNext()) {
                    Group referee = (Group) referencesIter.next();
                    Group targetReferee = this.originFields.findModule(referee.getName());
                    targetNode.addExtraTarget(targetReferee);
                    if (guard != null) {
                        break;
                    }
                }
                if (guard != null) return;
            }
        }
    }

    private void mergeOverrides() {
        Messages2[] guard = Session.getGuardKeys();

        Iterator iter = this.targetMethods.getElements().iterator();
        while (iter.hasNext()) {
            ProjectNode targetItem = (ProjectNode) iter.next();

            if (!targetItem.hasOwnChildren() || guard != null) {
                String name = targetItem.getSimpleName();

                ProjectNode originItem = this.originMethods.findElement(name);
                if (originItem == null) {
                    this.mergeState.addMissing(targetItem);
                    if (guard == null) {
                        continue;
                    }
                }
                if (!Edition.isSupportEnabled()) {
                    mergeMethodSignatures(originItem, targetItem);
                    if (guard != null) {
                        mergeMethodAnnotations(originItem, targetItem);
                    }
                } else {
                    mergeMethodAnnotations(originItem, targetItem);
                }
                if (guard != null) break;
            }
        }
    }

    private void mergeMethodSignatures(ProjectNode first, ProjectNode second) {
        Messages2[] guard = Session.getGuardKeys();
        Iterator keysIter = Registry.getEntries().iterator();
        while (keysIter.hasNext()) {
            ResourceKey key = (ResourceKey) keysIter.next();
            Constraint c1, c2;
            if ((c2 = second.getValue2(key)) != null || guard != null) {
                ResourceKey alias = Registry.findEntry(key.getPrimaryAlias());
                if ((c1 = first.getValue2(alias)) == null) {
                    first.setValue(alias, c2);
                    if (guard == null) {
                        continue;
                    }
                }
                Value type = pickTypeRef(first.getValue2(alias).resolve(), second.getValue2(key).resolve());
                Set<Option> flags = mergeKeySets(c1.getTags(), c2.getTags());
                String description = NameMerger.merge(c1.getLabel(), c2.getLabel());
                first.setValue(alias, new Constraint(this.origin, type, flags, description));
                if (guard != null) break;
            }
        }
    }

    private void mergeMethodAnnotations(ProjectNode first, ProjectNode second) {
        Messages2[] guard = Session.getGuardKeys();
        Iterator iter = target.getDevices().getItems().iterator();
        while (iter.hasNext()) {
            Item3 def = (Item3) iter.next();
            Constraint c2;
            if ((c2 = second.getMemberValue(def)) == null) {
                continue;
            }
            Constraint c1;
            if ((c1 = first.getMemberValue(def)) == null) {
                first.setMember(def, c2);
                if (guard == null) {
                    continue;
                }
            }
            Value type = pickTypeRef(c1.resolve(), c2.resolve());
            Set<Option> flags = mergeKeySets(c1.getTags(), c2.getTags());
            String description = NameMerger.merge(c1.getLabel(), c2.getLabel());
            first.setMember(def, new Constraint(this.origin, type, flags, description));
            if (guard != null) {
                break;
            }
        }
    }

    private void mergeScopes(Kind kind) {
        Messages2[] guard = Session.getGuardKeys();

        Iterator iterator = this.target.getMonitor(kind).getEntities().iterator();
        Object current = null;
        boolean pending = false;
        while (iterator.hasNext()) {
            Entity scopeRef = (Entity) iterator.next();
            Entity localScopeRef = this.origin.getMonitor(kind).findEntity(scopeRef.getName());
            current = localScopeRef;
            if (guard != null) {
                pending = true;
                break;
            }
            if (current == null) {
                localScopeRef = new Entity(kind, this.origin, scopeRef.getName(), scopeRef.getTitle());
                scopeRef.setId(localScopeRef.getId());
            }

            mergeLinks(localScopeRef.getProps(), scopeRef.getProps());
            localScopeRef.getTags().addAll(scopeRef.getTags());
            this.origin.getMonitor(kind).addEntity(localScopeRef);
        }

        if (!pending) {
            iterator = this.target.getRegistry().getElements().iterator();
        }
        // second pass: copy each node's scope tags onto the matching local node
        nodes:
        while (true) {
            if (!pending) {
                if (!iterator.hasNext()) {
                    return;
                }
                current = iterator.next();
            }
            pending = false;
            ProjectNode node = (ProjectNode) current;
            ProjectNode localNode = this.origin.getRegistry().findElement(node.getSimpleName());
            if (localNode == null && guard == null) {
                continue;
            }
            Iterator scopes = this.target.getMonitor(kind).getEntities().iterator();
            while (scopes.hasNext()) {
                Entity localScope = (Entity) scopes.next();
                Entity localScopeRef = this.origin.getMonitor(kind).findEntity(localScope.getName());
                boolean hasTag = node.hasTag(localScope);
                if (guard != null) {
                    if (!hasTag) {
                        return;
                    }
                    current = iterator.next();
                    pending = true;
                    continue nodes;
                }
                if (hasTag) {
                    localNode.addTagNode(localScopeRef);
                }
            }
            if (guard != null) {
                return;
            }
        }
    }

    private void mergeEnums() {
        ModifierTable originPrefs = this.origin.getLogs();
        Messages2[] guard = Session.getGuardKeys();
        ModifierTable targetPrefs = this.target.getLogs();

        Iterator iter = this.targetFields.getOrderedModules().iterator();
        modules:
        while (true) {
            boolean hasNext = iter.hasNext();
            next:
            while (hasNext) {
                Group targetModule = (Group) iter.next();
                Group originModule = this.originFields.findModule(targetModule.getName());
                if (originModule == null) {
                    Warnings.moduleNotFound(targetModule.getName());
                    if (guard == null) {
                        continue modules;
                    }
                }
                Iterator iter2 = ComponentIndex.getAll().iterator();
                while (iter2.hasNext()) {
                    Component2 item = (Component2) iter2.next();
                    hasNext = targetPrefs.contains(targetModule, item);
                    if (guard != null) {
                        continue next;
                    }
                    if (hasNext) {
                        originPrefs.add(originModule, item);
                    }
                }
                if (guard != null) {
                    return;
                }
                continue modules;
            }
            return;
        }
    }

    private void mergeInterfaces() {
        Messages2[] guard = Session.getGuardKeys();

        Iterator iter = this.targetMethods.getElements().iterator();
        nodes:
        while (iter.hasNext()) {
            Object current = iter.next();
            retry:
            while (true) {
                ProjectNode node = (ProjectNode) current;
                if (node.hasOwnChildren() && guard == null) {
                    continue nodes;
                }
                String name = node.getSimpleName();
                ProjectNode itemNode = this.originMethods.findElement(name);
                if (itemNode == null) {
                    this.mergeState.addMissing(node);
                    if (guard == null) {
                        continue nodes;
                    }
                }
                Iterator keysIter = CategoryRegistry.all().iterator();
                while (keysIter.hasNext()) {
                    Category3 key = (Category3) keysIter.next();
                    Adjustment targetAdjustment = this.targetRefs.find(node, key);
                    current = targetAdjustment;
                    if (guard != null) {
                        continue retry;
                    }
                    if (targetAdjustment == null) continue;
                    Category3 keyOrigin = CategoryRegistry.find(key.getName());
                    Adjustment originAdjustment = this.originRefs.find(itemNode, keyOrigin);
                    if (originAdjustment == null) {
                        originAdjustment = this.originRefs.createEntry(itemNode, keyOrigin);
                    }
                    originAdjustment.setCurve(pickValue(originAdjustment.getCurve(), targetAdjustment.getCurve()));

                    Iterator iterator = Registry.getEntries().iterator();
                    while (iterator.hasNext()) {
                        ResourceKey entry = (ResourceKey) iterator.next();
                        ResourceKey originEntry = Registry.findEntry(entry.getPrimaryAlias());
                        originAdjustment.setTypeRef(originEntry, mergeHolder(originAdjustment.valueFor(originEntry), targetAdjustment.valueFor(entry)));
                    }
                    originAdjustment.setAssumption(pickRef(originAdjustment.getAssumption(), targetAdjustment.getAssumption()));
                    originAdjustment.setNote(NameMerger.merge(originAdjustment.getNote(), targetAdjustment.getNote()));
                }
                if (guard != null) {
                    return;
                }
                continue nodes;
            }
        }
    }

    private void mergeTypes() {
        Messages2[] guard = Session.getGuardKeys();

        Iterator iter = this.targetEnums.getEntries().iterator();
        while (iter.hasNext()) {
            Person targetEntry = (Person) iter.next();
            String name = targetEntry.getName();
            Person originEntry = this.originEnums.personNamed(name);
            if (originEntry == null) {
                originEntry = new Person(this.origin);
                originEntry.setNames(name, targetEntry.getLastName());
                this.originEnums.add(originEntry);
            }
            originEntry.setNote(NameMerger.merge(originEntry.getNote(), targetEntry.getNote()));

            mergeLinks(originEntry.getDetails(), targetEntry.getDetails());
            if (guard != null) break;
        }
    }

    private void mergeLinks(TagSet2 first, TagSet2 second) {
        Messages2[] guard = Session.getGuardKeys();

        Iterator iterator = second.iterator();
        while (iterator.hasNext()) {
            Tag tag = (Tag) iterator.next();
            Tag originTag = this.originClasses.getByName(tag.getName());
            if (originTag == null) {
                Warnings.tagNotFound(tag.getName());
                if (guard != null) {
                    first.add(originTag);
                }
            } else {
                first.add(originTag);
            }
            if (guard != null) {
                break;
            }
        }
    }

    private Value pickTypeRef(Value baseRef, Value compareRef) {
        if (Value.isEmpty(baseRef)) {
            return compareRef;
        }
        if (Value.isEmpty(compareRef)) {
            return baseRef;
        }
        return compareRef;
    }

    private Set<Option> mergeKeySets(Set<Option> set1, Set<Option> set2) {
        if ((set1 == null) || (set1.size() == 0)) {
            return set2;
        }
        if ((set2 == null) || (set2.size() == 0)) {
            return set1;
        }
        return set2;
    }

    private Curve pickValue(Curve valA, Curve valB) {
        if (valA == null) {
            return valB;
        }
        if (valB == null) {
            return valA;
        }
        return valB;
    }

    private TypeRef mergeHolder(TypeRef holder1, TypeRef holder2) {
        if (holder1 == null) {
            return holder2;
        }
        if (holder2 == null) {
            return holder1;
        }
        Value typeRef1 = null;
        Value typeRef2 = null;
        Alignment linkRef1 = null;
        Alignment linkRef2 = null;
        if (holder1.getSource() != null) {
            typeRef1 = holder1.getSource();
        }
        if (holder2.getSource() != null) {
            typeRef2 = holder2.getSource();
        }
        if (holder1.getType() != null) {
            linkRef1 = holder1.getType();
        }
        if (holder2.getType() != null) {
            linkRef2 = holder2.getType();
        }
        if (typeRef1 != null) {
            if (typeRef2 != null) {
                return new TypeRef(typeRef1.getAmount() > typeRef2.getAmount() ?
                        typeRef1 : typeRef2);
            }
            return new TypeRef(typeRef1);
        }
        if (typeRef2 != null) {
            return new TypeRef(typeRef2);
        }
        return TypeRef.of(linkRef1.getLevel() > linkRef2.getLevel() ?
                linkRef1 : linkRef2);
    }

    private Item3 pickRef(Item3 ref1, Item3 ref2) {
        if (ref1 == null) {
            return ref2;
        }
        if (ref2 == null) {
            return ref1;
        }
        return ref2;
    }

    public void setMergeClasses(boolean optionOne) {
        this.mergeState.optionOne = optionOne;
    }

    public void setMergeFields(boolean optionThree) {
        this.mergeState.optionThree = optionThree;
    }

    public void setMergeMethods(boolean optionSeven) {
        this.mergeState.optionSeven = optionSeven;
    }

    public void setMergeEnums(boolean optionEight) {
        this.mergeState.optionEight = optionEight;
    }

    public void setMergeTypes(boolean optionNine) {
        this.mergeState.optionNine = optionNine;
    }

    public void copyTargetMap(boolean enabled) {
        if (!enabled) {
            return;
        }
        Map srcOptions = this.target.getPluginHost().getOptions();
        this.origin.getPluginHost().applyOptions(srcOptions);
    }

    private static Exception wrapException(Exception ex) {
        return ex;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
